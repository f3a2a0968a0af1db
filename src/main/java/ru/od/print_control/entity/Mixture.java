/*
 * Persists a preparation with only a generated id and a name, which toString gives. Equality by id
 * lets a Mixture loaded separately match the one chosen in a form's combo box.
 */
package ru.od.print_control.entity;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A preparation ("Препарат") that a document is printed for.
 */
@Entity
public class Mixture {

    @Id
    @GeneratedValue
    private Long id;
    private String name;

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Mixture && id != null && id.equals(((Mixture) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
