package com.pritavan.juyang.utils.ap.model;

/**
 * Network settings a module reports when it leaves command mode; not read by this app.
 */
public class NetworkProtocol {
}
