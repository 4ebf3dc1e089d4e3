package com.ebay.kernel.component;

/**
 * The configuration of one header tab of the web console. This project calls none of its members.
 */
public class HeaderTabConfig {
}
