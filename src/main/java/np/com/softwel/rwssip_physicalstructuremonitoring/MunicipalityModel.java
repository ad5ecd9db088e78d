/*
 * Holds a municipality's name and code, each empty until set.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

/**
 * One municipality from the districts table.
 */
public class MunicipalityModel
{
    String mun_name = "";
    String mun_code = "";
}
