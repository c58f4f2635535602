/*
 * Declares an empty package-private ComponentBase subclass with no members of its own.
 */
package WelneVo;

@SuppressWarnings({ "rawtypes", "unchecked" })
class ReservedBase extends ComponentBase
{
}
