/*
 * Plain Spring Data CRUD for Mixture, with no queries of its own.
 */
package ru.od.print_control.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.od.print_control.entity.Mixture;

public interface MixtureRepository extends JpaRepository<Mixture, Long> {
}
