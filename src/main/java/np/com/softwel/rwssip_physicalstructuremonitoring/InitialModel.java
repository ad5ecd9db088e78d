/*
 * A plain data holder for one report header: a database id, a scheme code, a form id, an upload
 * date, the reporter's name and position, and a mobile number. Each field has a getter and setter
 * pair.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

public class InitialModel
{

    /**
     * Fields start as 0 and empty strings rather than null, so a new instance can be read without
     * null checks. They are package-private, so code in the same package can set them without the
     * setters.
     */
    int id = 0;
    String scheme_code = "";
    String form_id = "";
    String upload_date = "";
    String reported_by = "";
    String position = "";
    String mobile_no = "";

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

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(String upload_date) {
        this.upload_date = upload_date;
    }

    public String getReported_by() {
        return reported_by;
    }

    public void setReported_by(String reported_by) {
        this.reported_by = reported_by;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }
}
