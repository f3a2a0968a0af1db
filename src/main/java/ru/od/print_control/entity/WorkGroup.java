/*
 * Persists a group of the tree. Groups link upward only, so the children of a group are found with
 * WorkGroupRepository.findByWorkGroup, passing null for the roots.
 */
package ru.od.print_control.entity;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A node of the group tree; workGroup is its parent, null for a root group.
 */
@Entity
public class WorkGroup {

    @Id
    @GeneratedValue
    private Long id;
    private String groupName;
    /**
     * Parent group; null marks a root, as the tests create top groups with a null parent.
     */
    @ManyToOne
    private WorkGroup workGroup;
    private Boolean deleted = false;

    public Long getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public WorkGroup getWorkGroup() {
        return workGroup;
    }

    public void setWorkGroup(WorkGroup workGroup) {
        this.workGroup = workGroup;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        // Saved groups compare by id, so a group reloaded from the repository matches the tree's
        // item, which the wrapper editor test relies on when it compares the stored group with
        // newGroup.
        return this == o || o instanceof WorkGroup && id != null && id.equals(((WorkGroup) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return groupName;
    }
}
