package com.ebay.kernel.bean.configuration;

/**
 * A bag of config beans. This project calls none of its members.
 */
public interface IConfigBeanBag {
}
