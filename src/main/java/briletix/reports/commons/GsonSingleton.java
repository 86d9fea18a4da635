package briletix.reports.commons;

import briletix.reports.j4c.J4CChart;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;

import java.awt.Color;

/**
 * The one Gson that writes and reads the report model. Colours travel as their ARGB value, a chart
 * as the name of its class beside its properties, and untyped numbers (filter values) come back as
 * Long when they are whole.
 */
public enum GsonSingleton {

  INSTANCE;

  private static final String CHART_CLASS = "class";
  private static final String CHART_PROPERTIES = "properties";

  private final Gson gson = new GsonBuilder()
      .registerTypeAdapter(Color.class, (JsonSerializer<Color>) (color, type, context) -> new JsonPrimitive(color.getRGB()))
      .registerTypeAdapter(Color.class, (JsonDeserializer<Color>) (json, type, context) -> new Color(json.getAsInt(), true))
      .registerTypeAdapter(J4CChart.class, (JsonSerializer<J4CChart>) (chart, type, context) -> {
        JsonObject object = new JsonObject();
        object.addProperty(CHART_CLASS, chart.getClass().getName());
        object.add(CHART_PROPERTIES, context.serialize(chart, chart.getClass()));
        return object;
      })
      .registerTypeAdapter(J4CChart.class, (JsonDeserializer<J4CChart>) (json, type, context) -> {
        JsonObject object = json.getAsJsonObject();
        try {
          Class<?> chartClass = Class.forName(object.get(CHART_CLASS).getAsString());
          return context.deserialize(object.get(CHART_PROPERTIES), chartClass);
        } catch (ClassNotFoundException e) {
          throw new JsonParseException(e);
        }
      })
      .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
      .create();

  public Gson get() {
    return gson;
  }

}
