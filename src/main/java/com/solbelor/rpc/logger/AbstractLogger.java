/*
 * Base logger that checks an enabled flag before handing each error or info call to the subclass
 * hooks. Errors pass and info is dropped unless a subclass overrides the checks. getFormattedMsg
 * builds a class-tagged line that subclasses can use.
 */
package com.solbelor.rpc.logger;

public abstract class AbstractLogger implements Logger {

	@Override
	public void error(Class<?> tagClass, Object... objs) {
		if (isErrorEnabled())
			errorImpl(tagClass, objs);
	}

	@Override
	public void error(Class<?> tagClass, Throwable t) {
		if (isErrorEnabled())
			errorImpl(tagClass, t);
	}

	@Override
	public void info(Class<?> tagClass, Object... objs) {
		if (isInfoEnabled())
			infoImpl(tagClass, objs);
	}

	@Override
	public void info(Class<?> tagClass, Throwable t) {
		if (isInfoEnabled())
			infoImpl(tagClass, t);
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return false;
	}

	protected abstract void errorImpl(Class<?> tagClass, Throwable t);

	protected abstract void errorImpl(Class<?> tagClass, Object... objs);

	protected abstract void infoImpl(Class<?> tagClass, Throwable t);

	protected abstract void infoImpl(Class<?> tagClass, Object... objs);
	
	public String getTagString(Class<?> tagClass) {
		return "[" + tagClass.getSimpleName() + "]:";
	}

	public String getFormattedMsg(Class<?> tagClass, Object... objs) {
		// One argument yields "[Foo]:x"; otherwise each argument gets a trailing space, so
		// ("a","b") yields "[Foo]:a b " and no arguments yield "[Foo]:".
		if (objs.length != 1) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(getTagString(tagClass));
			for (Object obj : objs) {
				stringBuilder.append(obj);
				stringBuilder.append(' ');
			}
			return stringBuilder.toString();
		} else {
			return getTagString(tagClass) + objs[0];
		}
	}
}
