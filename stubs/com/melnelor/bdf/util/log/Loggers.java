// Stand-in for the framework's logger facade.
package com.melnelor.bdf.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Loggers {
    private static final Logger LOGGER = LoggerFactory.getLogger("com.melnelor");

    public static void error(Throwable e) {
        LOGGER.error(e.getMessage(), e);
    }
}
