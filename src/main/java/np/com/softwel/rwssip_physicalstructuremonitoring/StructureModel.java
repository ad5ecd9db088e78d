/*
 * Holds one structure row as read from or written to the structure table, with every column except
 * id kept as a String. SqliteController fills it from a cursor through the setters and reads it
 * back through the getters for inserts and updates.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

public class StructureModel {
    /**
     * Row id from the table; it stays 0 until setId is called with a stored value.
     */
    int id;
    String structure_id;
    String scheme_code;
    String structure_name;
    String quantity;
    String construction_progress;
    String completion_date;
    String image_file;
    String type;
    /**
     * Kept as text like quantity, and written by updateLastQuantities, which matches rows on
     * structure_id, scheme_code and structure_name.
     */
    String latest_qty;

    /**
     * A new model has id 0, which matches no stored row because AUTOINCREMENT ids start at 1. Its
     * text fields are empty strings, type is "2" and latest_qty is "0"; getStructure keeps that
     * "0" when the latest_qty column is absent.
     */
    public StructureModel(){
        this.id = 0;
        this.structure_id = "";
        this.scheme_code = "";
        this.structure_name = "";
        this.quantity = "";
        this.construction_progress = "";
        this.completion_date = "";
        this.image_file = "";
        this.type = "2";
        this.latest_qty = "0";
    }

    /**
     * Takes every column except id, which stays 0 until a row read back sets it, so
     * updateStructure cannot target a model built here.
     */
    public StructureModel(String structure_id, String scheme_code, String structure_name, String quantity, String construction_progress, String completion_date, String image_file, String type, String latest_qty) {
        this.id = 0;
        this.structure_id = structure_id;
        this.scheme_code = scheme_code;
        this.structure_name = structure_name;
        this.quantity = quantity;
        this.construction_progress = construction_progress;
        this.completion_date = completion_date;
        this.image_file = image_file;
        this.type = type;
        this.latest_qty = latest_qty;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStructure_id() {
        return structure_id;
    }

    public void setStructure_id(String structure_id) {
        this.structure_id = structure_id;
    }

    public String getScheme_code() {
        return scheme_code;
    }

    public void setScheme_code(String scheme_code) {
        this.scheme_code = scheme_code;
    }

    public String getStructure_name() {
        return structure_name;
    }

    public void setStructure_name(String structure_name) {
        this.structure_name = structure_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getConstruction_progress() {
        return construction_progress;
    }

    public void setConstruction_progress(String construction_progress) {
        this.construction_progress = construction_progress;
    }

    public String getCompletion_date() {
        return completion_date;
    }

    public void setCompletion_date(String completion_date) {
        this.completion_date = completion_date;
    }

    public String getImage_file() {
        return image_file;
    }

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLatest_qty() {
        return latest_qty;
    }

    public void setLatest_qty(String latest_qty) {
        this.latest_qty = latest_qty;
    }
}
