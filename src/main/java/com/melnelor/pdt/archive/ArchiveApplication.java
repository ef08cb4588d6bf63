package com.melnelor.pdt.archive;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;

/**
 * 档案管理服务: picks up every com.melnelor bean and entity, the stand-ins under stubs/ included.
 */
@SpringBootApplication(scanBasePackages = "com.melnelor")
@EntityScan("com.melnelor")
public class ArchiveApplication {
    public static void main(String[] args) {
        SpringApplication.run(ArchiveApplication.class, args);
    }
}
