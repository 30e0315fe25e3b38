/*
 * Spring Data JPA repository for DataBaseDetails rows keyed by Integer, with a derived lookup by
 * database name returning an Optional.
 */
package com.jallebex.brm.datasource.dao;

import com.jallebex.brm.entities.DataBaseDetails;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DataBaseDetailsDao extends JpaRepository<DataBaseDetails, Integer> {

    public Optional<DataBaseDetails> findBydataBaseName(String name);
}
