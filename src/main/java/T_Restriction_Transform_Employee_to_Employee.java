/*
 * Implements Restrictions by exposing one static map, empty as constructed, from string keys to
 * two-dimensional string arrays.
 */
import com.contivo.mixedruntime.model.Restrictions;

import java.util.HashMap;
import java.util.Map;

public class T_Restriction_Transform_Employee_to_Employee implements Restrictions
{

    @Override
    public Map<String, String[][]> getRestrictions()
    {
        return RESTRICTIONS;
    }

    /**
     * All instances share this map, so any entry added here is seen by every caller.
     */
    public static final Map<String, String[][]> RESTRICTIONS = new HashMap<String, String[][]>();
}
