/*
 * Persists a named document under a WorkGroup; its versions are not held here but found through
 * DocRepository.findByDocumentWrapper. Both flags start false for new objects. Equality and hash
 * follow the database id alone, so an unsaved wrapper equals only itself.
 */
package ru.od.print_control.entity;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A document under a work group; its versions are the Documents that point to it.
 */
@Entity
public class DocumentWrapper {

    @Id
    @GeneratedValue
    private Long id;
    private String rootDocName;
    @ManyToOne
    private WorkGroup workGroup;
    private Boolean deleted = false;
    private Boolean onlyQaPrint = false;

    public DocumentWrapper() {
    }

    /**
     * Copies every field, id included.
     */
    public DocumentWrapper(DocumentWrapper documentWrapper) {
        // The copy keeps the id and shares the WorkGroup object, so it equals the source and
        // saving it updates the same row rather than adding one.
        id = documentWrapper.id;
        rootDocName = documentWrapper.rootDocName;
        workGroup = documentWrapper.workGroup;
        deleted = documentWrapper.deleted;
        onlyQaPrint = documentWrapper.onlyQaPrint;
    }

    public Long getId() {
        return id;
    }

    public String getRootDocName() {
        return rootDocName;
    }

    public void setRootDocName(String rootDocName) {
        this.rootDocName = rootDocName;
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

    public Boolean getOnlyQaPrint() {
        return onlyQaPrint;
    }

    public void setOnlyQaPrint(Boolean onlyQaPrint) {
        this.onlyQaPrint = onlyQaPrint;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof DocumentWrapper && id != null && id.equals(((DocumentWrapper) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // This is the text the audit log prints for a wrapper, for example "Leaflet 2".
        return rootDocName;
    }
}
