/*
 * Builds a c3p0 pool for each data source row at startup and exposes the pools through a
 * switchable cache slot. initialiseConnections runs after injection. It turns each row into a
 * DbDetailsDto, adds the driver and type, derives the URL and asks DataSourceBuilder for a pool.
 * The pools, keyed by data source id, become cache 0, and getDataSourceCache picks the slot under
 * a read-write lock.
 */
package com.jallebex.brm.config;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.brm.datasource.dao.DataBaseDetailsDao;
import com.jallebex.brm.datasource.dao.DataSourceMasterDao;
import com.jallebex.brm.datasource.dto.DbDetailsDto;
import com.jallebex.brm.entities.DataBaseDetails;
import com.jallebex.brm.entities.DataSourceMaster;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FactoryManager {

    @Autowired
    DataSourceMasterDao sourceMasterDao;

    @Autowired
    DataBaseDetailsDao dataBaseDetailsDao;

    @Autowired
    DataSourceBuilder dataSourceBuilder;

    static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

    private final List<DataSourceMaster> temp = new ArrayList<>();

    private List<DataSourceMaster> dataSourceCache0 = null;

    private List<DataSourceMaster> dataSourceCache1 = null;

    private HashMap<Integer,ComboPooledDataSource> connectionCache0= null;
    private HashMap<Integer,ComboPooledDataSource> connectionCache1= null;



    /**
     * Working map filled during startup; this same map object becomes connectionCache0, so later
     * changes to it show in cache 0.
     */
    private HashMap<Integer, ComboPooledDataSource> dataSourceMap = new HashMap<>();

    /**
     * Lets many readers check the active slot at once, while a switch takes the exclusive write
     * lock.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();


    //selects the active connection cache; cache 0 is active initially
    private Integer currentCacheNumber = 0;

    @PostConstruct
    public void initialiseConnections() {
        // If findAll returns null, nothing is cached, and getDataSourceCache returns null while
        // slot 0 is active.
        List<DataSourceMaster> dataSourceDetails=sourceMasterDao.findAll();
        if (null!=dataSourceDetails) {
            dataSourceCache0 = dataSourceDetails;
            logger.info("array initialised");


            for (DataSourceMaster sourceMaster : dataSourceDetails) {

                DbDetailsDto dbDetails = new DbDetailsDto();
                dbDetails.setUsername(sourceMaster.getUsername());
                dbDetails.setPassowrd(sourceMaster.getPassword());
                dbDetails.setPort(sourceMaster.getPort());
                dbDetails.setDatabaseName(sourceMaster.getDataBaseName());
                dbDetails.setIp(sourceMaster.getIp());
                dbDetails.setDsId(sourceMaster.getDataSrcId());

                // Without a DataBaseDetails row matching the source type, the driver and type stay
                // unset, and the URL then starts with null.
                Optional<DataBaseDetails> details = dataBaseDetailsDao.findBydataBaseName(sourceMaster.getDataSrcType());
                if (details.isPresent()) {
                    DataBaseDetails databaseDetails = details.get();

                    dbDetails.setDriverClass(databaseDetails.getDriverClass());
                    dbDetails.setDatabaseType(databaseDetails.getDataBaseType());
                }

                Connection connection = null;
                ComboPooledDataSource basicDS = null;
                dbDetails = getUrl(dbDetails);

                try {
                    basicDS = dataSourceBuilder.getInstance(dbDetails);
                    // A 4000 ms checkout timeout and a single acquire retry make an unreachable
                    // source fail quickly instead of stalling startup.
                    basicDS.setCheckoutTimeout(4000);
                    basicDS.setAcquireRetryAttempts(1);
                    // Borrowing and closing one connection probes the source now; close returns it
                    // to the pool, and a failure is only logged.
                    connection = basicDS.getConnection();
                    connection.close();

                } catch (PropertyVetoException | SQLException e1) {
                    logger.error(e1.getMessage(), e1);
                }catch (Exception e1){
                    logger.error(e1.getMessage(), e1);
                }
                // The entry is stored even after a failure: it is null if getInstance threw, or an
                // unverified pool if only the probe failed.
                dataSourceMap.put(sourceMaster.getDataSrcId(), basicDS);

            }
            logger.info("array initialised");
            connectionCache0=dataSourceMap;
        }
    }

    private DbDetailsDto getUrl(DbDetailsDto dbDetails){
        String type = dbDetails.getDatabaseType();
        String ip = dbDetails.getIp();
        int port = dbDetails.getPort();
        String url = type+"//"+ip+":"+port;
        dbDetails.setUrl(url);
        return dbDetails;
    }

    public Integer getCurrentCacheNumber(){
        Lock readLock = rwLock.readLock();
        readLock.lock();
        try{
            return currentCacheNumber;
        }finally {
            readLock.unlock();
        }
    }

    public void setCurrentCacheNumber(Integer currentCacheNumber){
        Lock writeLock = rwLock.writeLock();
        writeLock.lock();
        try{
            this.currentCacheNumber = currentCacheNumber;
        }finally {
            writeLock.unlock();
        }
    }

    /**
     * The number is read under the read lock, but the map itself is returned: 0 selects cache 0,
     * and any other value selects cache 1.
     */
    public  HashMap<Integer, ComboPooledDataSource> getDataSourceCache(){
        Integer activeCacheNumber = getCurrentCacheNumber();
        if (activeCacheNumber==0){
            return connectionCache0;
        } else {
            return connectionCache1;
        }
    }
}
