/*
 * Logs messages or throwables at error and info level, tagged by a class.
 */
package com.solbelor.rpc.logger;

public interface Logger {

	void error(Class<?> tagClass, Object... objs);

	void error(Class<?> tagClass, Throwable t);

	void info(Class<?> tagClass, Object... objs);

	void info(Class<?> tagClass, Throwable t);
}
