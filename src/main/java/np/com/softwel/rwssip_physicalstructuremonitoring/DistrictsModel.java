/*
 * Holds one district's code and name, both empty until set; only the name has a getter.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

/**
 * One district from the districts table.
 */
public class DistrictsModel
{
    String district_code = "";
    String district_name = "";

    public String getDistrict_name() {
        return district_name;
    }
}
