/*
 * Starts the Spring Boot application with servlet component scanning and async support across the
 * com.jallebex package. It also registers a task executor bean named ConcurrentTaskExecutor,
 * backed by a fixed-size thread pool.
 */
package com.jallebex;

import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ConcurrentTaskExecutor;

@ServletComponentScan
@SpringBootApplication
@EnableAsync
@ComponentScan("com.jallebex")
public class BrmBoot {
    /**
     * Sets the pool size for that executor from drop.table.concurrent.thread.count; a zero or
     * negative value makes newFixedThreadPool throw during startup.
     */
    @Value("${drop.table.concurrent.thread.count}")
    private  Integer threadCount;

    public static void main(String[] args) {
        SpringApplication.run(BrmBoot.class, args);
    }

    @Bean(name = "ConcurrentTaskExecutor")
    public TaskExecutor taskExecutor2() {
        return new ConcurrentTaskExecutor(Executors.newFixedThreadPool(threadCount));
    }

}
