package unnamed;

/**
 * The definition file filter used without schema validation.
 */
public class DefaultFilter extends FileFilterBase {
}
