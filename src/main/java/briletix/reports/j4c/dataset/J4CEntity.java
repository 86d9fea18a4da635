package briletix.reports.j4c.dataset;

import java.io.Serializable;

/**
 * Names the entity class whose fields a dataset lists (J4CDataset.getDataPreviewWithoutRecords).
 */
public class J4CEntity implements Serializable {

    private String entity;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

}
