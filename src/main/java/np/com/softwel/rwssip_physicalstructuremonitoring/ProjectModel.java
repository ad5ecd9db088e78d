/*
 * Data holder for one scheme: an id, the scheme code and name, a district name and code, a
 * description, and pro_name, uuid and pro_code fields. InternalDatabase fills the scheme, district
 * and description fields directly through package access.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

public class ProjectModel
{
    /**
     * All fields default to 0 or an empty string, so a lookup that finds no row still returns
     * readable values. The queries shown never set id, pro_name, uuid or pro_code, so those keep
     * their defaults after a database read.
     */
    int id = 0;
    String scheme_code = "";
    String scheme_name = "";
    String district = "";
    String dcode = "";
    String description = "";
    String pro_name = "";
    String uuid = "";
    String pro_code = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScheme_code() {
        return scheme_code;
    }

    public void setScheme_code(String scheme_code) {
        this.scheme_code = scheme_code;
    }

    public String getScheme_name() {
        return scheme_name;
    }

    public void setScheme_name(String scheme_name) {
        this.scheme_name = scheme_name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPro_code() {
        return pro_code;
    }

    public void setPro_code(String pro_code) {
        this.pro_code = pro_code;
    }
}
