package com.brivezo.android.saletv;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path.
 *
 * android-all carries 15 org.apache.http classes (HttpParams, HttpConnectionParams, SSLSocketFactory,
 * scheme.SocketFactory, ...). Robolectric's sandbox loads every class it "acquires" from android-all
 * first, so by default those 15 come from android-all and the rest from httpclient 4.5.14: then
 * HttpConnectionParams.setSoKeepalive/getSoReuseaddr give NoSuchMethodError and SSLSocketFactory is not
 * a SchemeSocketFactory. Not acquiring the package makes the JVM's class path (httpcore/httpclient,
 * declared before android-all in the pom) win, as it does for javac.
 */
public class SaleTvTestRunner extends RobolectricTestRunner {
    public SaleTvTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // the replacement server keeps one state and one port for the whole JVM
                .doNotAcquirePackage("com.brivezo.stub.")
                // Robolectric caches sandboxes by InstrumentationConfiguration, whose equals()/hashCode()
                // ignore packagesToNotAcquire but include classesToNotAcquire: naming one class as well
                // keeps this sandbox apart from a plain RobolectricTestRunner's in the same JVM.
                .doNotAcquireClass("org.apache.http.params.HttpParams")
                .build();
    }
}
