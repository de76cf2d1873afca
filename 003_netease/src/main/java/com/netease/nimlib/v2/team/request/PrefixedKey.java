/*
 * Wraps either a string or an int and adds a one-letter type prefix, so both kinds can share one
 * string key space. parse reverses the encoding.
 */
package com.netease.nimlib.v2.team.request;

/**
 * 带类型前缀的键：字符串值编码为 "C" + 值，整数值编码为 "L" + 值。
 */
public class PrefixedKey {

  private final boolean stringType;
  private int intValue;
  private String stringValue;
  private final String encoded;

  public PrefixedKey(String o) {
    this.stringType = true;
    this.stringValue = o;
    encoded = "C" + this.stringValue;
  }

  public PrefixedKey(int o) {
    this.stringType = false;
    this.intValue = o;
    encoded = "L" + this.intValue;
  }

  public boolean isStringType() {
    return stringType;
  }

  public int getIntValue() {
    return intValue;
  }

  public String getEncoded() {
    return encoded;
  }

  public String getStringValue() {
    return stringValue;
  }

  /**
   * 解析 encoded
   *
   * @param encoded 编码值
   * @return 解析结果；格式非法时返回 null
   */
  public static PrefixedKey parse(String encoded) {
    try {
      if (encoded == null) {
        return null;
      }
      // Anything that does not start with C or L is rejected as null before any parsing.
      if (!encoded.startsWith("C") && !encoded.startsWith("L")) {
        return null;
      }
      if (encoded.startsWith("C")) {
        // "Cabc" gives the string key "abc", and "C" alone gives an empty string key.
        String rawString = encoded.substring(1);
        return new PrefixedKey(rawString);
      }
      // Everything after the L must parse as an int. For example "L42" gives 42 and "L-7" gives
      // -7, while "L" alone or "Lx" throws and the catch turns that into null.
      int rawInt = Integer.parseInt(encoded.substring(1));
      return new PrefixedKey(rawInt);
    } catch (Exception e) {
      return null;
    }
  }
}
