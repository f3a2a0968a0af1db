/*
 * Spring Data queries over Document, derived from the method names.
 */
package ru.od.print_control.repository;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;

public interface DocRepository extends JpaRepository<Document, Long> {

    List<Document> findByCreationDateBetween(Date from, Date to);

    /**
     * Takes Calendars because startOrderDate is stored as a Calendar, unlike creationDate.
     */
    List<Document> findByStartOrderDateBetween(Calendar from, Calendar to);

    List<Document> findByDocumentWrapper(DocumentWrapper documentWrapper);

    /**
     * Loads one document by id, null when no row matches.
     */
    @Query("select d from Document d where d.id = ?1")
    Document findOne(Long id);
}
