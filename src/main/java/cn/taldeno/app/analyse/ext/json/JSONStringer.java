package cn.taldeno.app.analyse.ext.json;

import cn.taldeno.core.json.JSONWriter;
import java.io.StringWriter;

/**
 * JSONStringer provides a quick and convenient way of producing JSON text. The
 * texts produced strictly conform to JSON syntax rules. No whitespace is added,
 * so the results are compact. For pretty printing, use JSONObject.toString().
 * 
 * <pre>
 * String myString = new JSONStringer().array().value(12.345).value(&quot;false&quot;)
 *     .value(&quot;\u12ab&quot;).value(66).startObject().key(&quot;a&quot;).value(true).key(&quot;foo&quot;)
 *     .value(null).endObject().endArray().toString();
 * </pre>
 * 
 * The resulting JSON text:
 * 
 * <pre>
 * [12.345, &quot;false&quot;, &quot;&#92;u12ab&quot;, 66, 
 *     {&quot;a&quot;:true, &quot;foo&quot;:null}]
 * </pre>
 * 
 * A full description of the JSON syntax is available in RFC 4627:
 * http://www.ietf.org/rfc/rfc4627.txt
 */
public class JSONStringer extends JSONWriter {

  /** Initializes an empty JSONStringer. */
  public JSONStringer() {
    super(new StringWriter());
  }

  /**
   * Return the JSON text. This method is used to obtain the product of the {@code JSONStringer}
   * instance. It will return <code>null</code> if there was a problem in the construction of the
   * JSON text (such as the calls to <code>array</code> were not properly balanced with calls to
   * <code>endArray</code>).
   * 
   * @return The JSON text.
   */
  @Override
  public String toString() {
    return this.mode == 'd' ? this.writer.toString() : null;
  }
}
