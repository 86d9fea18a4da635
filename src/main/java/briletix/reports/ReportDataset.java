package briletix.reports;

import briletix.reports.commons.GsonSingleton;
import briletix.reports.j4c.dataset.J4CDataset;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One entry of a design's REPORT_DATASET property: a named dataset, one of them flagged main.
 */
public class ReportDataset {

  private String name;
  private boolean main;
  private J4CDataset dataset;

  public static List<ReportDataset> listFromJson(String json) {
    return GsonSingleton.INSTANCE.get().fromJson(json, new TypeToken<List<ReportDataset>>() { }.getType());
  }

  /**
   * The dataset flagged main, or null when none is.
   */
  public static ReportDataset getMain(List<ReportDataset> datasets) {
    return datasets.stream().filter(ReportDataset::isMain).findFirst().orElse(null);
  }

  public boolean isMain() {
    return main;
  }

  public J4CDataset getJ4CDataset() {
    return dataset;
  }

}
