package syvobex.conversion.style;

/**
 * Hands out the equation labels of a LaTeX document in order: (1), (2), ...
 */
public class EquationCounter
{
    private int count = 0;
    /**
     * Returns the next equation label as MathML markup.
     */
    public final String nextLabel()
    {
        count++;
        return "<mtext>(" + count + ")</mtext>";
    }
}
