package com.ebay.kernel.util.xml;

/**
 * Writes XML to a stream. This project calls none of its members.
 */
public interface IXmlStreamWriter {
}
