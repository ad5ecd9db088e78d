/*
 * Pairs a project code with an update-status string. Unlike the other models, its fields have no
 * initial value, so both read as null until set.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

public class ReportListviewModel
{
    String project_code;
    String update_status;

    public String getProject_code() {
        return project_code;
    }

    public void setProject_code(String project_code) {
        this.project_code = project_code;
    }

    public String getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(String update_status) {
        this.update_status = update_status;
    }
}
