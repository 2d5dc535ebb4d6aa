package Ares.Parsers.Helper;

import java.util.List;
import java.util.Locale;

/**
 * Tagged value from a config entry: param_type says which of int_param, float_param or
 * string_param holds the value, while the other two keep their defaults of 0, 0.0 or null.
 * ConfigParser picks the constructor by trying int, then float, then string.
 */
public class Param
{
    /**
     * Type codes stored in param_type, which ConfigParser compares to check a value's kind.
     */
    public static final int INT_PARAM = 0;
    public static final int FLOAT_PARAM = 1;
    public static final int STRING_PARAM = 2;
    
    public Param(int i)
    {
        param_type = INT_PARAM;
        int_param = i;
    }
    
    public Param(String s)
    {
        param_type = STRING_PARAM;
        string_param = s;
    }
    
    public Param(float f)
    {
        param_type = FLOAT_PARAM;
        float_param = f;
    }
    
    public int param_type;
    public int int_param;
    public float float_param;
    public String string_param;
    
    @Override
    public String toString()
    {
        String param = "";
        
        // A param_type outside the three codes matches no case and prints as an empty string.
        switch(param_type)
        {
            case INT_PARAM:
                param = String.format("%s", int_param);
                break;
            case FLOAT_PARAM:
                // %f gives six decimals with a decimal point in any locale, so 1.5 prints as 1.500000.
                param = String.format(Locale.ROOT, "%f", float_param);
                break;
            case STRING_PARAM:
                param = String.format("%s", string_param);
                break;
        }
        
        return param;
    }
    
    /**
     * Joins values with " , " inside "( " and " )", so [1, 2.5f, TRUE] gives "( 1 , 2.500000 ,
     * TRUE )" and an empty list gives "(  )".
     */
    public static String paramListToString(List<Param> param_list)
    {
        String s = "( ";
        for(int i = 0; i < param_list.size(); i++)
        {
            s += param_list.get(i);
            
            if(i < param_list.size() - 1)
                s += " , ";
        }
        
        s += " )";
        return s;
    }
}
