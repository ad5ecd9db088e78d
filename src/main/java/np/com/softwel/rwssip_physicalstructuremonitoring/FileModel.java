package np.com.softwel.rwssip_physicalstructuremonitoring;

/**
 * Type of MainActivityEdit's unused field fm.
 */
public class FileModel
{
}
