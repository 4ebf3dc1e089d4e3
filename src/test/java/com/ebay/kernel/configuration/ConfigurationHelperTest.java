/*
 * Tests ConfigurationHelper's two update paths against a Sample MBean, registered on the platform
 * MBean server before each test and removed after. updateJMXConfigAttributes takes an IJmxManager
 * or null, and updateConfigAttributes takes a ConfigurationManager. Both convert text to the
 * attribute's declared type, set what they can, and collect one exception per bad attribute. They
 * also append a PropertyChangeHistory to the global BaseConfigBean history. The two paths word
 * their failures differently, as badAttributesAreRecordedWhileOthersAreSet pins.
 */
package com.ebay.kernel.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ebay.aero.kernel.jmx.BaseMBean;
import com.ebay.kernel.bean.configuration.BaseConfigBean;
import com.ebay.kernel.bean.configuration.PropertyChangeHistory;
import com.ebay.raptor.jmx.api.IJmxManager;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigurationHelperTest {

  /**
   * By the standard MBean naming rule, Sample's interface is SampleMBean, so the MBean exposes
   * Count as int and Label as String.
   */
  public interface SampleMBean {
    int getCount();
    void setCount(int count);
    String getLabel();
    void setLabel(String label);
  }

  /**
   * Extends BaseMBean so the test can see whether setTimeStamp was called, through stamped.
   */
  public static class Sample extends BaseMBean implements SampleMBean {
    /**
     * Count starts at 5, which the history's old value and the failed updates are checked against.
     */
    private int count = 5;
    private String label;
    private Date stamped;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    @Override
    public void setTimeStamp(Date timeStamp) { stamped = timeStamp; }
  }

  private static final String ID = "test.config:type=Sample";
  /**
   * The platform server is shared by the whole JVM, so each test must unregister ID, or the next
   * register throws InstanceAlreadyExistsException.
   */
  private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
  private final Sample sample = new Sample();

  @Before
  public void register() throws Exception {
    server.registerMBean(sample, new ObjectName(ID));
  }

  @After
  public void unregister() throws Exception {
    server.unregisterMBean(new ObjectName(ID));
  }

  /**
   * Takes name, value pairs; every value is a String, so each attribute's own type is
   * java.lang.String and the helper must convert it.
   */
  private static ConfigurationAttributeList list(String... namesAndValues) {
    ConfigurationAttributeList list = new ConfigurationAttributeList();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      list.add(new ConfigurationAttribute(namesAndValues[i], namesAndValues[i + 1]));
    }
    return list;
  }

  private static List<String> messages(ConfigurationUpdateResult result) {
    List<String> messages = new ArrayList<String>();
    for (ConfigurationException ex : result.getExceptions()) {
      messages.add(ex.getMessage());
    }
    return messages;
  }

  /**
   * The history is global and grows across tests; the last entry is the most recent change made by
   * this test.
   */
  private static PropertyChangeHistory lastHistory() {
    List<PropertyChangeHistory> histories = BaseConfigBean.getChangeHistory().getChangeHistories();
    return histories.get(histories.size() - 1);
  }

  @Test
  public void jmxUpdateConvertsSetsAndRecordsHistory() throws Exception {
    ConfigurationAttributeList attributes = list("Count", "7");
    attributes.setResponsibleParty("alice");

    ConfigurationUpdateResult result = ConfigurationHelper.updateJMXConfigAttributes(null, ID, attributes, "file");

    assertEquals(new ArrayList<String>(), messages(result));
    assertEquals(1, result.get().size());
    // The text "7" comes back as Integer 7, because Count is declared int.
    assertEquals(new Attribute("Count", 7), result.get().get(0));
    assertEquals(7, sample.getCount());
    PropertyChangeHistory history = lastHistory();
    assertEquals(ID, history.getConfigCategoryId());
    assertEquals("Count", history.getAttributeName());
    // The old value is read from the MBean before the set.
    assertEquals(5, history.getOldValue());
    assertEquals(7, history.getNewValue());
    assertEquals("alice", history.getResponsibleParty());
    assertTrue(history.isSuccess());
  }

  @Test
  public void managerUpdateConvertsAndSets() throws Exception {
    ConfigurationAttributeList attributes = list("Count", "7", "Label", "hello");
    attributes.setResponsibleParty("bob");

    ConfigurationUpdateResult result = ConfigurationHelper.updateConfigAttributes(new ConfigurationManager(null), ID,
        attributes, null);

    assertEquals(new ArrayList<String>(), messages(result));
    assertEquals(2, result.get().size());
    assertEquals(7, sample.getCount());
    assertEquals("hello", sample.getLabel());
    // The list's responsible party reaches the history on this path too.
    assertEquals("bob", lastHistory().getResponsibleParty());
  }

  @Test
  public void invalidArgumentsThrow() {
    ConfigurationManager manager = new ConfigurationManager(null);
    // A null manager, an empty ID and an empty list are rejected by throwing, not collected in a
    // result.
    assertThrows(ConfigurationException.class,
        () -> ConfigurationHelper.updateConfigAttributes(null, ID, list("Count", "7"), null));
    assertThrows(ConfigurationException.class,
        () -> ConfigurationHelper.updateConfigAttributes(manager, "", list("Count", "7"), null));
    assertThrows(ConfigurationException.class,
        () -> ConfigurationHelper.updateConfigAttributes(manager, ID, list(), null));
    assertThrows(ConfigurationException.class,
        () -> ConfigurationHelper.updateJMXConfigAttributes(null, "", list("Count", "7"), null));
    assertThrows(ConfigurationException.class,
        () -> ConfigurationHelper.updateJMXConfigAttributes(null, ID, null, null));
    // An ID without a colon is not a valid ObjectName and makes the JMX path throw.
    assertThrows(ConfigurationException.class,
        () -> ConfigurationHelper.updateJMXConfigAttributes(null, "no colon", list("Count", "7"), null));
  }

  @Test
  public void badAttributesAreRecordedWhileOthersAreSet() throws Exception {
    // Missing is not an attribute and abc does not convert to int, yet Label is still set.
    ConfigurationUpdateResult jmx = ConfigurationHelper.updateJMXConfigAttributes(null, ID,
        list("Missing", "1", "Count", "abc", "Label", "jmx"), null);
    assertEquals(2, jmx.getExceptions().size());
    assertEquals("Attribute [Missing] was not found for the Configuration Category ID: " + ID, messages(jmx).get(0));
    assertEquals("Could not update attribute [Count]", messages(jmx).get(1));
    // The conversion failure is kept as the cause of the collected exception.
    assertEquals("abc is not valid for Count", jmx.getExceptions().get(1).getCause().getMessage());
    assertEquals(1, jmx.get().size());
    assertEquals("jmx", sample.getLabel());

    ConfigurationUpdateResult managed = ConfigurationHelper.updateConfigAttributes(new ConfigurationManager(null), ID,
        list("Missing", "1", "Count", "abc", "Label", "managed"), null);
    assertEquals(2, managed.getExceptions().size());
    // The manager path reports an unknown attribute with the same generic wording as a bad value.
    assertEquals("Could not update attribute [Missing]", messages(managed).get(0));
    assertEquals("Could not update attribute [Count]", messages(managed).get(1));
    assertEquals(1, managed.get().size());
    assertEquals("managed", sample.getLabel());
    // Both failed Count updates left its value at 5.
    assertEquals(5, sample.getCount());
  }

  @Test
  public void unregisteredMBeanSetsNothing() throws Exception {
    String id = "test.config:type=Absent";
    ConfigurationUpdateResult result = ConfigurationHelper.updateJMXConfigAttributes(null, id, list("Count", "7"), null);

    // Nothing was attempted, so the result's list stays null and only the existence message is
    // collected.
    assertNull(result.get());
    assertTrue(messages(result).contains("MBean " + id + " does not exist."));
  }

  @Test
  public void timeStampIsSetWhenManagerIsGiven() throws Exception {
    IJmxManager jmxManager = mock(IJmxManager.class);
    when(jmxManager.getMBeanServer()).thenReturn(server);
    // The manager hands back the Sample, which lets the helper set its time stamp.
    when(jmxManager.get(new ObjectName(ID))).thenReturn(sample);

    ConfigurationHelper.updateJMXConfigAttributes(null, ID, list("Count", "8"), null);
    // Without a manager, no time stamp is set.
    assertNull(sample.stamped);
    ConfigurationHelper.updateJMXConfigAttributes(jmxManager, ID, list("Count", "9"), null);
    assertNotNull(sample.stamped);
    assertEquals(9, sample.getCount());
  }
}
