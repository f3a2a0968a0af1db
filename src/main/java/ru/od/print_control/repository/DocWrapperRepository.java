/*
 * Spring Data queries over DocumentWrapper: findByWorkGroup lists the wrappers directly under one
 * group, and findOne loads one wrapper by id, returning null when there is none.
 */
package ru.od.print_control.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;

public interface DocWrapperRepository extends JpaRepository<DocumentWrapper, Long> {

    List<DocumentWrapper> findByWorkGroup(WorkGroup workGroup);

    @Query("select w from DocumentWrapper w where w.id = ?1")
    DocumentWrapper findOne(Long id);
}
