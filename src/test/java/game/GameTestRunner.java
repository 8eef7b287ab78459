/*
 * Lets Robolectric's sandbox class loader take the javax.microedition classes as well as its usual
 * ones. createClassLoaderConfig builds the usual configuration, copies its nine private fields by
 * reflection into a Config, and Config's shouldAcquire accepts any javax.microedition. name before
 * deferring to the inherited rule.
 */
package game;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads "javax." classes into its sandbox, but the J2ME layer
 * (javax.microedition.lcdui and the rest) extends Android classes and so must live there, as it
 * does in the app. This runner has the sandbox take javax.microedition too.
 */
public class GameTestRunner extends RobolectricTestRunner {
	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Built by the parent first, so every other setting stays as Robolectric chose it.
		InstrumentationConfiguration c = super.createClassLoaderConfig(method);
		return new Config(get(c, "classNameTranslations"), get(c, "interceptedMethods"), get(c, "instrumentedPackages"),
				get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"), get(c, "packagesToNotAcquire"),
				get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"), get(c, "classesToNotInstrumentRegex"));
	}

	@SuppressWarnings("unchecked")
	static <T> T get(InstrumentationConfiguration c, String name) {
		try {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(c);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static class Config extends InstrumentationConfiguration {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Config(Map names, Collection methods, Collection packages, Collection classes, Collection notAcquire,
				Collection packagesNotAcquire, Collection notInstrument, Collection packagesNotInstrument, String regex) {
			super(names, methods, packages, classes, notAcquire, packagesNotAcquire, notInstrument, packagesNotInstrument, regex);
		}

		@Override
		public boolean shouldAcquire(String name) {
			// javax.microedition.lcdui.Canvas is acquired by the first test; other javax. names
			// fall to the parent's rule.
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}
	}
}
