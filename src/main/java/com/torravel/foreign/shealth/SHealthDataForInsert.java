/*
 * Holds one field for a Samsung Health record: a key, a value kept as text, and a type code that
 * SHealthWeightWriter uses to choose how the value is parsed. There are no setters. The no-arg
 * constructor leaves key and value null and type 0.
 */
package com.torravel.foreign.shealth;

public class SHealthDataForInsert {
  private int type;
  private String key ;
  private String value;

  /**
   * @param type 0 string 1 long 2 int 3 bytes 4 float 5 double
   */
  public SHealthDataForInsert(int type, String key, String value) {
    this.type = type;
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public int getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "SHealthDataForInsert{" +
            "type=" + type +
            ", key='" + key + '\'' +
            ", value='" + value + '\'' +
            '}';
  }

  public SHealthDataForInsert() {
  }
}
