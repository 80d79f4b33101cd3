package com.pelmetro.KFSCloud.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * 创建网络请求用的HttpClient
 * 
 */
public class HttpClientFactory {

	/** 建立连接超时(毫秒) */
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	/** 读取数据超时(毫秒) */
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	/** 从连接池获取连接超时(毫秒) */
	private static final int CONNECTION_REQUEST_TIMEOUT = 10 * 1000;

	/**
	 * 获取HttpClient。代理、证书(javax.net.ssl.trustStore等)等取自系统属性；
	 * 返回内容的gzip解压由NetManager根据Content-Encoding自行处理，这里不自动压缩/解压
	 */
	public static HttpClient getHttpClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", new PlainSocketFactory())
				.register("https", new SystemSSLSocketFactory())
				.build();
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(registry);
		connManager.setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(SOCKET_TIMEOUT).build());

		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT)
				.setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT)
				.build();
		return HttpClientBuilder.create()
				.useSystemProperties()
				.setConnectionManager(connManager)
				.disableContentCompression()
				.setDefaultRequestConfig(config)
				.build();
	}

	/**
	 * http连接。连接超时不以SocketTimeoutException抛出：httpclient会把它包装成ConnectTimeoutException，
	 * 而Android系统(及Robolectric的android-all)自带的旧版同名类没有httpclient 4.5用的构造方法(NoSuchMethodError)
	 */
	private static class PlainSocketFactory implements ConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			try {
				sock.connect(remoteAddress, connectTimeout);
				return layer(sock, host, remoteAddress, context);
			} catch (SocketTimeoutException e) {
				closeQuietly(sock);
				InterruptedIOException timeout = new InterruptedIOException("Connect to "
						+ host.toHostString() + " timed out");
				timeout.initCause(e);
				throw timeout;
			} catch (IOException e) {
				closeQuietly(sock);
				throw e;
			}
		}

		/**
		 * 连接建立后的处理，http直接使用
		 */
		protected Socket layer(Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				HttpContext context) throws IOException {
			return socket;
		}

		static void closeQuietly(Socket socket) {
			try {
				socket.close();
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * https连接。不用httpclient的SSLConnectionSocketFactory：系统自带旧版的org.apache.http.conn.ssl同名类
	 * 会顶替httpclient里的类，SSLConnectionSocketFactory初始化时报NoSuchFieldError。
	 * 证书由系统默认的SSLSocketFactory校验(javax.net.ssl.*系统属性)，主机名在握手时按HTTPS规则校验。
	 */
	private static class SystemSSLSocketFactory extends PlainSocketFactory implements LayeredConnectionSocketFactory {

		private final SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		protected Socket layer(Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				HttpContext context) throws IOException {
			return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port,
				HttpContext context) throws IOException {
			SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, target, port, true);
			SSLParameters params = sslSocket.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(params);
			try {
				sslSocket.startHandshake();
			} catch (IOException e) {
				closeQuietly(sslSocket);
				throw e;
			}
			return sslSocket;
		}
	}
}
