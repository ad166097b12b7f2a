package com.drabevik.max.core;

/**
 * <p><em>Value node</em>. Contains two expressions, left and right.</p>
 */
public final class ValueNode extends Expression2
{
    /**
     * A value node contains left and right expressions.
     * 
     * @param left left expression
     * @param right right expression
     */
    public ValueNode(final AdListener3 left, final AdListener3 right)
    {
        super(left, right);
    }
    
    @Override
    public ValueKind getKind()
    {
        // Marks this node as ValueKind.Value. Both operands are held by Expression2.
        return ValueKind.Value;
    }
}
