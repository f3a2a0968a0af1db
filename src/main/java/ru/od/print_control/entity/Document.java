/*
 * Persists one version of a document under a DocumentWrapper. The start date is held as a Calendar
 * but read and written as a Date, so DocRepository can query it with Calendars while forms bind
 * Dates. Equality follows the database id alone, so a Document equals only itself until it is
 * saved. creationDate has no setter: the PrePersist hook fills it once, and the copy constructor
 * carries it over.
 */
package ru.od.print_control.entity;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One version of a printed document: its PDF (pathToFile + documentName), its DOCX and its dates.
 */
@Entity
public class Document {

    @Id
    @GeneratedValue
    private Long id;
    private String documentName;
    /**
     * Directory prefix of the PDF; getFullPath appends documentName with no separator, so this
     * value must end with one, as the tests build it with the parent directory plus "/".
     */
    private String pathToFile;
    private String pathToDocXFile;
    private String version;
    @ManyToOne
    private Mixture mixture;
    // Stored as a Calendar, since DocRepository queries it with Calendars; the bean property is a
    // Date, as the editor's DateField binds it.
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar startOrderDate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date outOfOrderDate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date creationDate;
    /**
     * New objects start with false rather than null.
     */
    private Boolean printOnEdge = false;
    private Boolean printWithoutSerialNumber = false;
    private Boolean deleted = false;
    /**
     * Stored by constant name, so renaming a WatermarkType or SerialNumberType constant leaves
     * existing rows that hold the old name unreadable.
     */
    @Enumerated(EnumType.STRING)
    private WatermarkType watermarkType;
    @Enumerated(EnumType.STRING)
    private SerialNumberType serialNumberType;
    @ManyToOne
    private User uploadedBy;
    @ManyToOne
    private DocumentWrapper documentWrapper;

    public Document() {
    }

    /**
     * Copies every field, id included.
     */
    public Document(Document document) {
        // The copy shares the mixture, user, wrapper and date objects with the source; because the
        // id is copied too, the copy equals the source and saving it targets the same row.
        id = document.id;
        documentName = document.documentName;
        pathToFile = document.pathToFile;
        pathToDocXFile = document.pathToDocXFile;
        version = document.version;
        mixture = document.mixture;
        startOrderDate = document.startOrderDate;
        outOfOrderDate = document.outOfOrderDate;
        creationDate = document.creationDate;
        printOnEdge = document.printOnEdge;
        printWithoutSerialNumber = document.printWithoutSerialNumber;
        deleted = document.deleted;
        watermarkType = document.watermarkType;
        serialNumberType = document.serialNumberType;
        uploadedBy = document.uploadedBy;
        documentWrapper = document.documentWrapper;
    }

    /**
     * Runs before the first insert only; a creation date that is already set, for example by the
     * copy constructor, is kept.
     */
    @PrePersist
    private void setCreationDateOnFirstStore() {
        if (creationDate == null) {
            creationDate = new Date();
        }
    }

    /**
     * Example: pathToFile "/tmp/PdfToPrint/" and documentName "a.pdf" give
     * "/tmp/PdfToPrint/a.pdf"; with no directory the whole path is null.
     */
    public String getFullPath() {
        return pathToFile == null ? null : pathToFile + documentName;
    }

    public Long getId() {
        return id;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getPathToFile() {
        return pathToFile;
    }

    public void setPathToFile(String pathToFile) {
        this.pathToFile = pathToFile;
    }

    public String getPathToDocXFile() {
        return pathToDocXFile;
    }

    public void setPathToDocXFile(String pathToDocXFile) {
        this.pathToDocXFile = pathToDocXFile;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Mixture getMixture() {
        return mixture;
    }

    public void setMixture(Mixture mixture) {
        this.mixture = mixture;
    }

    public Date getStartOrderDate() {
        return startOrderDate == null ? null : startOrderDate.getTime();
    }

    /**
     * Wraps the Date in a fresh Calendar in the default time zone, so getStartOrderDate returns a
     * Date with the same milliseconds; null clears the field.
     */
    public void setStartOrderDate(Date startOrderDate) {
        if (startOrderDate == null) {
            this.startOrderDate = null;
        } else {
            this.startOrderDate = Calendar.getInstance();
            this.startOrderDate.setTime(startOrderDate);
        }
    }

    public Date getOutOfOrderDate() {
        return outOfOrderDate;
    }

    public void setOutOfOrderDate(Date outOfOrderDate) {
        this.outOfOrderDate = outOfOrderDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Boolean getPrintOnEdge() {
        return printOnEdge;
    }

    public void setPrintOnEdge(Boolean printOnEdge) {
        this.printOnEdge = printOnEdge;
    }

    public Boolean getPrintWithoutSerialNumber() {
        return printWithoutSerialNumber;
    }

    public void setPrintWithoutSerialNumber(Boolean printWithoutSerialNumber) {
        this.printWithoutSerialNumber = printWithoutSerialNumber;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public WatermarkType getWatermarkType() {
        return watermarkType;
    }

    public void setWatermarkType(WatermarkType watermarkType) {
        this.watermarkType = watermarkType;
    }

    public SerialNumberType getSerialNumberType() {
        return serialNumberType;
    }

    public void setSerialNumberType(SerialNumberType serialNumberType) {
        this.serialNumberType = serialNumberType;
    }

    public User getUploadedBy() {
        return uploadedBy;
    }

    public DocumentWrapper getDocumentWrapper() {
        return documentWrapper;
    }

    public void setDocumentWrapper(DocumentWrapper documentWrapper) {
        this.documentWrapper = documentWrapper;
    }

    @Override
    public boolean equals(Object o) {
        // Two unsaved documents (both ids null) are equal only if they are the same object; once
        // saved, any two instances with the same id are equal.
        return this == o || o instanceof Document && id != null && id.equals(((Document) o).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id; the hash follows the id that save assigns.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // Yields just the version, or null when none is set.
        return version;
    }
}
