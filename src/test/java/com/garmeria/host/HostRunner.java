package com.garmeria.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's runner, except that the Apache HTTP client comes whole from the app's own library:
 * Robolectric's android-all holds a few old org.apache.http classes (the platform's legacy copy)
 * that would otherwise be mixed with the app's newer client and break its HTTPS requests.
 * It also holds the host's setting for the servers the app names by a literal IP address, which
 * the hosts file cannot map: connections to exactly those addresses go through the stand-in's
 * SOCKS port (stubs/server/server.py), every other connection as before.
 */
public class HostRunner extends RobolectricTestRunner {

    private static final List<String> STAND_IN_ADDRESSES = Arrays.asList("203.0.113.10", "203.0.113.20", "10.144.43.120");

    static {
        final ProxySelector before = ProxySelector.getDefault();
        final List<Proxy> standIn = Collections.singletonList(
                new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return STAND_IN_ADDRESSES.contains(uri.getHost()) ? standIn : before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                before.connectFailed(uri, address, e);
            }
        });
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
