/*
 * Holds a province code, an empty string until set, read through getProvince_code.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

/**
 * One province from the districts table. Only province_code is read from the table.
 */
public class ProvinceModel
{
    String province_code = "";

    public String getProvince_code() {
        return province_code;
    }
}
