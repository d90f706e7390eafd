/*
 * Returns a single static HashMap, shared by all instances; nothing in this class adds entries, so
 * it starts empty.
 */
import com.contivo.mixedruntime.model.Restrictions;

import java.util.HashMap;
import java.util.Map;

public class S_Restriction_In_Transform_Employee_to_Employee0 implements Restrictions {
    public static final Map<String, String[][]> RESTRICTIONS = new HashMap<String, String[][]>();
    @Override
    public Map<String, String[][]> getRestrictions() {
        return RESTRICTIONS;
    }

}
