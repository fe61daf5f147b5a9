/*
 * Holds one name and value pair read from t_param for an event.
 */
package analytics.migration;

public class ParamEntity
{
    public String paramName;

    public String paramValue;

    public ParamEntity() {}
}
