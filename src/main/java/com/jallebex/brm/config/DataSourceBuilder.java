/*
 * Creates c3p0 pooled data sources from connection details, with minimum, maximum and increment
 * pool sizes taken from configuration properties.
 */
package com.jallebex.brm.config;

import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DataSourceBuilder {
    @Value("${max.pool.size}")
    private Integer max;

    @Value("${min.pool.size}")
    private Integer min;

    @Value("${increment.pool.size}")
    private Integer acquireIncrement;

    /**
     * Holds the pool built by the latest getInstance call; the component is shared, so each call
     * replaces it for every caller of getCpds.
     */
    private ComboPooledDataSource cpds;

    /**
     * Driver, URL, user and password come from the DTO, which must already carry a URL;
     * setDriverClass throws PropertyVetoException for a driver class it cannot load.
     */
    public  ComboPooledDataSource getInstance(DbDetailsDto dbDetailsDto) throws PropertyVetoException {
        cpds = new ComboPooledDataSource();
        cpds.setDriverClass(dbDetailsDto.getDriverClass());
        cpds.setJdbcUrl(dbDetailsDto.getUrl());
        cpds.setUser(dbDetailsDto.getUsername());
        cpds.setPassword(dbDetailsDto.getPassowrd());
        cpds.setMinPoolSize(min);
        cpds.setAcquireIncrement(acquireIncrement);
        cpds.setMaxPoolSize(max);
        return cpds;
    }

    public ComboPooledDataSource getCpds() {
        return cpds;
    }

    public void setCpds(ComboPooledDataSource cpds) {
        this.cpds = cpds;
    }
}
