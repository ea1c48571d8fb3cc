package com.meizu.flyme.internet.ssl;

import android.content.Context;
import android.net.SSLSessionCache;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose sessions are kept in a persistent cache, so later handshakes resume.
 */
public class SSLExtensionSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory mDelegate;

    public SSLExtensionSocketFactory(Context context) {
        SSLSocketFactory factory;
        try {
            SSLSessionCache cache = new SSLSessionCache(new File(context.getCacheDir(), "ssl_session_cache"));
            factory = android.net.SSLCertificateSocketFactory.getDefault(60 * 1000, cache);
        } catch (Throwable e) {
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        mDelegate = factory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return mDelegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDelegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return mDelegate.createSocket(address, port, localAddress, localPort);
    }
}
