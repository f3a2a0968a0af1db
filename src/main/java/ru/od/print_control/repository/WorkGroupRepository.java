package ru.od.print_control.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.od.print_control.entity.WorkGroup;

public interface WorkGroupRepository extends JpaRepository<WorkGroup, Long> {

    // Called with null for the root groups.
    List<WorkGroup> findByWorkGroup(WorkGroup workGroup);
}
