/*
 * Implements Restrictions by handing out a single static map from string keys to tables of
 * strings.
 */
import com.contivo.mixedruntime.model.Restrictions;

import java.util.HashMap;
import java.util.Map;

public class S_Restriction_In_Transform_Employee_to_Employee1 implements Restrictions
{

    @Override
    public Map<String, String[][]> getRestrictions()
    {
        // Every call returns the same mutable instance, so changes made by one caller are seen by
        // all.
        return RESTRICTIONS;
    }

    public static final Map<String, String[][]> RESTRICTIONS = new HashMap<String, String[][]>();
    
}
