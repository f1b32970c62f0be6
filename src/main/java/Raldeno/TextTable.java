/*
 * Ordered list of name and value string pairs, loaded from a stream and searched by name.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class TextTable {

  private Vector entries;

  public TextTable() {
    entries = new Vector(3, 2);
  }

  /**
   * Expects an int pair count, then for each pair an int length followed by that many bytes for
   * the name, and the same for the value. Each byte is cast to a char with sign extension, so
   * bytes above 127 become chars from U+FF80 up. Existing entries are discarded first.
   */
  public void load(DataInputStream datainputstream) throws IOException {
    entries.removeAllElements();
    int j = datainputstream.readInt();
    int l = 0;

    do {
      if (l >= j) {
        break;
      }
      int k = datainputstream.readInt();
      char chars[] = new char[k];
      for (int i1 = 0; i1 < k; i1++) {
        chars[i1] = (char) datainputstream.readByte();
      }

      String s = new String(chars);
      k = datainputstream.readInt();
      chars = new char[k];
      for (int j1 = 0; j1 < k; j1++) {
        chars[j1] = (char) datainputstream.readByte();
      }

      String s1 = new String(chars);
      add(s, s1);
      l++;
    } while (true);
  }

  public void add(String s, String s1) {
    StringPair stringpair = new StringPair(s, s1);
    entries.addElement(stringpair);
  }

  /**
   * Linear scan in which the first match wins when names repeat; an absent name yields an empty
   * string.
   */
  public String lookup(String s) {
    int j = entries.size();
    for (int k = 0; k < j; k++) {
      if (((StringPair) entries.elementAt(k)).name.equals(s)) {
        return ((StringPair) entries.elementAt(k)).value;
      }
    }

    return new String("");
  }
}
