/*
 * Applies a batch of named attribute updates to one configuration category, either through a
 * ConfigurationManager or directly on a JMX MBean server. Both public entry points take the same
 * path: for each requested attribute they read the current value and convert a string value to the
 * type of the current value, or to the declared type when the current value is null. They then
 * pass it to prepareAttributeToUpdate, which adds it to the list to apply, appends its old and new
 * values to a shared event message and stores a pending change history keyed by name. After the
 * loop the message is sent as a CAL event and logged, the collected list is applied, and histories
 * are committed only for attributes the result reports as changed. Bad arguments throw
 * ConfigurationException, while failures of single attributes are caught and added to the returned
 * result.
 */
package com.ebay.kernel.configuration;

import com.ebay.aero.kernel.jmx.BaseMBean;
import com.ebay.kernel.bean.configuration.BaseConfigBean;
import com.ebay.kernel.bean.configuration.ConfigChangeHistory;
import com.ebay.kernel.bean.configuration.PropertyChangeHistory;
import com.ebay.kernel.calwrapper.CalEvent;
import com.ebay.kernel.calwrapper.CalEventFactory;
import com.ebay.kernel.converter.TypeConverterRegistry;
import com.ebay.raptor.jmx.api.IJmxManager;

import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a helper class for configurable objects. To update a configurable object's attribute values through
 * JMX API, first an ObjectName needs to created, then attribute name and value need to be stored under the ObjectName.
 * However, that's a tedious job. To simply the JMX attribute value update, this class was created.
 * Step to using this class:
 * 1) Load configurable object as a MBean into IJmxManager, need to specify a dynamic res wrapper
 * 2) Get the XML persisted configurable object's config ID
 * 3) Create a ConfigurationAttributeList object
 * 4) If necessary, add responsible party for audit purpose
 * 5) Call updateConfigAttributes to update the attribute value
 */
public final class ConfigurationHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationHelper.class);
    /**
     * Prefix of every event message; logCalEvent later puts "Config Id: <id>. " in front of it
     * before logging.
     */
    private static final String LOG_MSG_HEADER = "Configuration attribute is updated. ";

	/**
	 * It is a utility class and not designed to be instantiated.
	 */
	private ConfigurationHelper() {}

    /**
     * Updates the configuration attributes
     * @param configManager configuration Manager
     * @param configCategoryId configuration category ID which is unique per configuration object type
     * @param attributesToUpdate configuration attributes list
     * @param persistType persistence type
     * @return ConfigurationUpdateResult a summarizing object of updating the configuration attributes
     *
     * @throws ConfigurationException
     */
    public static ConfigurationUpdateResult updateConfigAttributes(
    	    ConfigurationManager configManager,
            String  configCategoryId,
    		ConfigurationAttributeList attributesToUpdate,
    		String persistType)
    throws ConfigurationException {

	    // These checks throw before any message, history or result exists, so a rejected call logs
	    // and applies nothing.
	    if (configManager == null) {
	        throw new ConfigurationException("Configuration Manager is null.");
			}

	    if ((configCategoryId == null) || configCategoryId.isEmpty()) {
	        throw new ConfigurationException("Configuration Category ID is null or empty.");
			}

        if ((attributesToUpdate == null) || attributesToUpdate.isEmpty()) {
		    throw new ConfigurationException("No configuration attribute was specified.");
			}

        // the event message
        final StringBuilder eventMessage = new StringBuilder(LOG_MSG_HEADER);

        // Collects per-attribute exceptions during the loop; its changed list is replaced later by
        // the manager's own result.
        ConfigurationUpdateResult updateResult = new ConfigurationUpdateResult();

        // Only attributes that got through reading and conversion land here, and this list, not
        // the request, is what gets applied.
        ConfigurationAttributeList actualAttributesUpdated = new ConfigurationAttributeList();

        // Keyed by attribute name, so if a name appears twice in the request the later history
        // replaces the earlier one, though both attributes are still applied.
        Map<String, PropertyChangeHistory> changeHistoryMap = new HashMap<String, PropertyChangeHistory>();
        for (Object nextAttrObj : attributesToUpdate) {
            // Every element must be a ConfigurationAttribute; the cast sits outside the try, so
            // any other type ends the whole call with a ClassCastException.
            ConfigurationAttribute nextAttr = (ConfigurationAttribute)nextAttrObj;
            final String attrName = nextAttr.getName();
            try {
                Object currentValue = null;
                try {
                    currentValue = configManager.getAttributeValue(configCategoryId, attrName);
                }catch(Exception ex) {
                	LOGGER.warn(ex.getMessage());
                    // When the read fails, the category is probed through the attribute named
                    // EXTERNAL_MUTABLE. A null probe skips this attribute without adding any error
                    // to the result. A non-null probe lets the update go on with currentValue
                    // null, so the declared type is looked up below. If the probe itself throws,
                    // the outer catch records the failure.
                    Object externalMutableObj = configManager.getAttributeValue(configCategoryId, "EXTERNAL_MUTABLE");
                    if(externalMutableObj == null) // Still we don't have ConfCat - Let's try next attribute
                        continue;
                }

                // The first declared attribute with this name gives the type. If none matches,
                // the value is passed on unconverted.
                if (currentValue == null) {
                    ConfigurationAttributeList attributesList = configManager.getAttributes(configCategoryId);
                    for (Object attribObj : attributesList) {
                        ConfigurationAttribute confAttribute = (ConfigurationAttribute) attribObj;
                        if (confAttribute.getName().equals(attrName)) {
                            String type = confAttribute.getType();
                            nextAttr = convertAttributeValueStringToObject(nextAttr, type);
                            break;
                        }
                    }
                }
                else {
                    // The runtime class of the current value sets the target type; for example, a
                    // current Integer gives "java.lang.Integer", so a requested "42" is converted
                    // by the registry rather than stored as a String.
                    String type = currentValue.getClass().getName();
                    nextAttr = convertAttributeValueStringToObject(nextAttr, type);
                }

                // nextAttr may now be a new converted instance; the element held in
                // attributesToUpdate is left unchanged.
                prepareAttributeToUpdate(configCategoryId, nextAttr, currentValue, attributesToUpdate, actualAttributesUpdated,
                						 persistType, eventMessage, changeHistoryMap);
            }
            catch (Exception ex) {
            	LOGGER.warn(ex.getMessage());
                updateResult.add(new ConfigurationException("Could not update attribute [" + nextAttr.getName() + "]", ex));
					}
        }

        // This only records an error; the CAL event is still sent and the manager is still called,
        // with an empty list.
        if (actualAttributesUpdated.isEmpty()) {
            updateResult.add(new ConfigurationException("No valid configuration attribute/value was specified for Configuration Category ID: " + configCategoryId));
        }

        // The responsible party is appended once, after all attribute entries. Those entries
        // follow one another with no separator, as in
        // "AttributeName=a&OldValue=1&UpdatedNewValue=2AttributeName=b...".
        if (attributesToUpdate.getResponsibleParty() != null) {
            eventMessage.append("&ResponsibleParty=").append(attributesToUpdate.getResponsibleParty());
				}

        // logCalEvent also prepends the config id to eventMessage, so every append must happen
        // before this call.
        logCalEvent(configCategoryId, eventMessage);

        ConfigurationUpdateResult result = configManager.setAttributeValues(configCategoryId, actualAttributesUpdated);
        // The manager's changed list becomes the result's, and its exceptions are added after the
        // ones collected in the loop.
        updateResult.set(result.get());
        updateResult.getExceptions().addAll(result.getExceptions());

        // This must follow setting the result, since histories are committed only for names in the
        // changed list it now holds.
        addChangeHistories(updateResult, changeHistoryMap);

        return updateResult;
    }

    /**
     * Updates the JMX configuration attributes
     * @param jmxManager JMX Manager
     * @param configCategoryId configuration category ID which is unique per configuration object type
     * @param attributesToUpdate configuration attributes list
     * @param persistType persistence type
     * @return ConfigurationUpdateResult a summarizing object of updating the configuration attributes
     *
     * @throws ConfigurationException
     */
    public static ConfigurationUpdateResult updateJMXConfigAttributes(
    							IJmxManager jmxManager,
            					String configCategoryId,
    		                    ConfigurationAttributeList attributesToUpdate,
    		                    String persistType)
    throws ConfigurationException {

	    // jmxManager is not checked because null selects the platform MBean server.
	    if ((configCategoryId == null) || configCategoryId.isEmpty()) {
		    throw new ConfigurationException("Configuration Category ID is null or empty.");
		}

	    if ((attributesToUpdate == null) || attributesToUpdate.isEmpty()) {
		    throw new ConfigurationException("No configuration attribute was specified.");
			}

        ObjectName objectName;

        try {
            // The category ID doubles as a JMX object name in "domain:key=value" form; a malformed
            // one throws before anything else happens.
            objectName = new ObjectName(configCategoryId);
        }catch(MalformedObjectNameException mone) {
            throw new ConfigurationException("Invalid ObjectName format used", mone);
        }

        // the event message
        final StringBuilder eventMessage = new StringBuilder(LOG_MSG_HEADER);

        ConfigurationAttributeList actualAttributesUpdated = new ConfigurationAttributeList();

        Map<String, PropertyChangeHistory> changeHistoryMap = new HashMap<String, PropertyChangeHistory>();

        ConfigurationUpdateResult updateResult = new ConfigurationUpdateResult();

        // setAttributeValues makes the same null choice, so the reads here and the later writes
        // reach the same server.
        MBeanServer mBeanServer = (jmxManager == null?
                                   ManagementFactory.getPlatformMBeanServer():
                                   jmxManager.getMBeanServer());
        for (Object nextAttrObj : attributesToUpdate) {
            ConfigurationAttribute nextAttr = (ConfigurationAttribute)nextAttrObj;
            final String attrName = nextAttr.getName();

            try {
                // Unlike the manager path there is no fallback probe: a missing attribute throws
                // AttributeNotFoundException and gets its own message, and an unregistered MBean
                // falls into the general catch.
                Object currentValue = mBeanServer.getAttribute(objectName, attrName);
                if (currentValue == null) {
                    // With a null current value, the first MBeanInfo attribute with a matching
                    // name supplies the declared type; without a match the value stays
                    // unconverted.
                    MBeanAttributeInfo[] attributesList = mBeanServer.getMBeanInfo(objectName).getAttributes();
                    for (MBeanAttributeInfo attributeInfo : attributesList) {
                        if (attributeInfo.getName().equals(attrName)) {
                            String type = attributeInfo.getType();
                            nextAttr = convertAttributeValueStringToObject(nextAttr, type);
                            break;
                        }
                    }
                }
                else {
                    String type = currentValue.getClass().getName();
                    nextAttr = convertAttributeValueStringToObject(nextAttr, type);
                }

                prepareAttributeToUpdate(configCategoryId, nextAttr, currentValue, attributesToUpdate, actualAttributesUpdated,
                						 persistType, eventMessage, changeHistoryMap);
            } catch (AttributeNotFoundException ex) {
                LOGGER.warn(ex.getMessage(), ex);
                updateResult.add(new ConfigurationException("Attribute [" + nextAttr.getName() + "] was not found for the Configuration Category ID: " + configCategoryId));
            } catch (Exception ex) {
                LOGGER.warn(ex.getMessage(), ex);
                updateResult.add(new ConfigurationException("Could not update attribute [" + nextAttr.getName() + "]", ex));
					  }
				}

        if (actualAttributesUpdated.isEmpty()) {
            updateResult.add(new ConfigurationException("No valid configuration attribute/value was specified for Configuration Category ID: " + configCategoryId));
        }

        if (attributesToUpdate.getResponsibleParty() != null) {
            eventMessage.append("&ResponsibleParty=").append(attributesToUpdate.getResponsibleParty());
        }

        logCalEvent(configCategoryId, eventMessage);

        // Writes the changed list and any set failures straight into updateResult instead of
        // returning a separate result.
        setAttributeValues(jmxManager, objectName, actualAttributesUpdated, updateResult);

        addChangeHistories(updateResult, changeHistoryMap);

        return updateResult;
    }

    /**
     * Nothing here compares old and new values, so an attribute whose value is unchanged is still
     * applied, logged and given a history.
     */
    private static void prepareAttributeToUpdate(
    			String configCategoryId,
    		    ConfigurationAttribute attribute,
    		    Object currentValue,
    		    ConfigurationAttributeList attributesToUpdate,
    		    ConfigurationAttributeList actualAttributesUpdated,
    		    String persistType,
    		    StringBuilder eventMessage,
    		    Map<String, PropertyChangeHistory> changeHistoryMap) {

        // A null or empty persistType leaves the descriptor alone.
        // ModelMBeanAttributeInfo.getDescriptor returns a copy, so the edited descriptor must be
        // set back.
        if (persistType != null && !persistType.isEmpty()) {
            ModelMBeanAttributeInfo attributeInfo = attribute.getMBeanAttributeInfo();
            Descriptor descriptor = attributeInfo.getDescriptor();
            descriptor.setField("persistType", persistType);
            attributeInfo.setDescriptor(descriptor);
        }

        actualAttributesUpdated.add(attribute);

        eventMessage.append("AttributeName=");
        eventMessage.append(attribute.getName());

        eventMessage.append("&OldValue=");
        // A null current value leaves nothing after "&OldValue=", and a null new value does the
        // same below.
        if (currentValue != null) {
            eventMessage.append(currentValue.toString());
				}

        eventMessage.append("&UpdatedNewValue=");
        Object value = attribute.getValue();
        if (value != null) {
            eventMessage.append(value.toString());
        }

        PropertyChangeHistory changeHistory = new PropertyChangeHistory(configCategoryId,
                attribute.getName(), currentValue, value, attributesToUpdate.getResponsibleParty());
        // The history is only started here; addChangeHistories marks it successful and stores it
        // once the attribute is reported changed. Otherwise it is dropped.
        changeHistory.updateStartNoCAL();
        changeHistoryMap.put(attribute.getName(), changeHistory);
    }

    /**
     * The CAL event gets the message before the prefix is added, so only the log line carries
     * "Config Id".
     */
    private static void logCalEvent(String configCategoryId, StringBuilder eventMessage) {

        CalEvent event = CalEventFactory.create("Config");
        event.setName(configCategoryId);
        event.setStatus("0");
        event.addData(eventMessage.toString());
        event.completed();

        // Each insert goes to position 0, so they run in reverse; for id "X" the text becomes
        // "Config Id: X. Configuration attribute is updated. AttributeName=...".
        eventMessage.insert(0, ". ").insert(0, configCategoryId).insert(0, "Config Id: ");

        LOGGER.warn(eventMessage.toString());
    }

    private static void addChangeHistories(ConfigurationUpdateResult updateResult,
            final Map<String, PropertyChangeHistory> changeHistoryMap) {

        // This is the list reported changed by the manager or by setAttributeValues, not the list
        // requested.
        ConfigurationAttributeList changedList = updateResult.get();

        // out of safety
        if (changedList == null) {
            return;
        }

        ConfigChangeHistory configChangeHistory = BaseConfigBean.getChangeHistory();

        // out of safety
        if (configChangeHistory == null) {
            return;
        }

        // Elements are read as Attribute and matched by name, so attributes that were requested
        // but not set keep no history.
        for (Object attrObj : changedList) {
            Attribute attr = (Attribute)attrObj;
            PropertyChangeHistory history = changeHistoryMap.get(attr.getName());
            if (history != null) {
                history.updateSuccess("Config attribute updated");
                configChangeHistory.addChangeHistory(history);
            }
        }
    }

    private static void setAttributeValues(IJmxManager jmxManager,
    		                               ObjectName objectName,
    		                               AttributeList attributes,
    		                               ConfigurationUpdateResult updateResult) {
        // The same server choice as updateJMXConfigAttributes, so reads and writes stay on one
        // server.
        MBeanServer mBeanServer = (jmxManager == null?
                ManagementFactory.getPlatformMBeanServer():
                jmxManager.getMBeanServer());
        // Returns before the result's changed list is set, and addChangeHistories copes with a
        // null list.
        if (!mBeanServer.isRegistered(objectName)) {
            updateResult.add(new ConfigurationException("MBean " + objectName.toString() + " does not exist."));
            return;
        }

        AttributeList modifiedAttrs = new AttributeList();
        BaseMBean mBean = null;

        // A BaseMBean can only be found through the jmxManager, so with the platform server no
        // timestamp is set.
        if (jmxManager != null) {
            Object object = jmxManager.get(objectName);
            if (object instanceof BaseMBean) {
                mBean = (BaseMBean)object;
            }
        }

        // Each attribute is set on its own, so one failure records an exception and the loop goes
        // on with the rest.
        for (Object object : attributes) {
            try {
                Attribute attribute = (Attribute) object;
                mBeanServer.setAttribute(objectName, attribute);
                modifiedAttrs.add(attribute);
			} catch (Exception ex) {
                updateResult.add(new ConfigurationException("Cannot set attributes.\n", ex));
      }
		}

        int numModifiedAttributes = modifiedAttrs.size();

        // if none of the attributes were modified, just create a blank list
        ConfigurationAttributeList modifiedConfigAttrList =
                           new ConfigurationAttributeList(numModifiedAttributes);

        for (Object modifiedAttr: modifiedAttrs) {
            Attribute attr = (Attribute)modifiedAttr;
            // Each successfully set attribute is rebuilt as a ConfigurationAttribute from its name
            // and value, so the result list holds the type addChangeHistories expects.
            ConfigurationAttribute configAttr = new ConfigurationAttribute(attr.getName(), attr.getValue());
            modifiedConfigAttrList.add(configAttr);
        }

        updateResult.set(modifiedConfigAttrList);

        // The summary error is added only when more than one attribute was tried; for example, 3
        // sent and 2 set adds it, while 1 sent and 0 set leaves just that attribute's own
        // exception.
        if ((attributes.size() > 1) && (numModifiedAttributes != attributes.size())) {
            updateResult.add(new ConfigurationException("Some attributes were not updated. \n"));
        }

        // The timestamp is set whenever the MBean is registered and is a BaseMBean, even if no
        // attribute was set.
        if (mBean != null) {
            mBean.setTimeStamp(new Date());
        }
    }

    private static ConfigurationAttribute convertAttributeValueStringToObject(ConfigurationAttribute attribute, String type)
            throws ConfigurationException {
        // Conversion happens only for a non-String target type with a String value; for example,
        // type "java.lang.Integer" and value "42" go to the registry, while non-String values and
        // String targets come back unchanged.
        if (!String.class.getName().equals(type) && (attribute.getValue() instanceof String)) {
            Object newVal = TypeConverterRegistry.convertToObject((String) attribute.getValue(), type);
            // A null from the registry means the text could not be converted; the exception thrown
            // here is caught and recorded by the callers' per-attribute catch.
            if (newVal == null) {
                throw new ConfigurationException(attribute.getValue() + " is not valid for " + attribute.getName());
            } else {
                // A new attribute is returned rather than changing the given one, so the caller's
                // request list keeps the original string.
                return new ConfigurationAttribute(attribute.getName(), newVal);
            }
        }
        return attribute;
    }
}
