/*
 * Holds connection settings for a client: scheme, host, port, two timeouts and credentials.
 */
package com.example.datiba.utils;

public class UserAgentConfig {
	// default is http
	public String scheme = "http";
	public String host;
	public int port = 80;
	public int timeoutConnection = 3000;
	public int timeoutSocket = 20000;
	public String username = "";
	public String password = "";
}
