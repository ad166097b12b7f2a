/*
 * Parses a binary infix expression from a StringScanner by operator-precedence recursion, building
 * a tree of Expression nodes. parseFullExpression starts parseBinaryExpression with no left side.
 * Each call reads one operand and the operator after it, and recurses while that operator binds
 * tighter than the current one. It then joins the left side, the current operator and the right
 * side. joinBinaryExpression folds two CompositeExpression operands into one value at parse time
 * and otherwise builds a BinaryExpression.
 */
package com.drabevik.max.core;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class ExpressionParser {

    @NonNull
    public static Expression joinBinaryExpression(@Nullable Expression leftExpression, @Nullable BinaryOperator operator, @NonNull Expression rightExpression) throws ExpressionException {
        // A null operator marks the first operand of a sequence, which is returned unchanged;
        // leftExpression and operator must be both null or both set.
        if (operator == null) {
            if (leftExpression != null)
                throw new AssertionError("When call joinBinaryExpression, leftExpression and operator " +
                        "should be both null or neither null");
            return rightExpression;
        }
        if (leftExpression == null)
            throw new AssertionError("When call joinBinaryExpression, leftExpression and operator " +
                    "should be both null or neither null");

        // Two composite operands are evaluated with an empty variable map and combined at once, so
        // the result holds one computed value rather than a node.
        if (leftExpression instanceof CompositeExpression &&
                rightExpression instanceof CompositeExpression) {
            // both expressions are composite expressions
            return new CompositeExpression(CompositeExpression.compute(((CompositeExpression) leftExpression).evaluate(new HashMap<>()), operator, ((CompositeExpression) rightExpression).evaluate(new HashMap<>())));
        }
        else
            return new BinaryExpression(leftExpression, operator, rightExpression);
    }

    /**
     * Returns 1 when the left side should first be joined with the current operator, and 2 when
     * the next operator must take the right operand. With no next operator the result is 1; with
     * no current operator it is 2. A lower or equal next priority gives 1, except equal priorities
     * where the current operator's associativity is 2, which gives 2.
     */
    public static int comparePriority(BinaryOperator currentOperator, BinaryOperator nextOperator) {
        if (nextOperator == null)
            return 1;
        if (currentOperator == null)
            return 2;
        if (nextOperator.getPriority() <= currentOperator.getPriority() && (currentOperator.getPriority() != nextOperator.getPriority() || currentOperator.getAssociativity() != 2))
            return 1;
        else
            return 2;
    }

    @NonNull
    public static Pair<Expression, BinaryOperator> parseBinaryExpression(Expression leftExpression, BinaryOperator currentOperator, StringScanner scanner) throws MissingOperandException, UnexpectedTokenException, ExpressionException, MissingVariableException {
        Expression rightExpression = OperandParser.parse(scanner);
        if (rightExpression == null)
            throw new MissingOperandException(scanner);
        BinaryOperator nextOperator = OperatorParser.parse(scanner);

        // For 1 + 2 * 3, where * has the higher priority: after reading 2 and *, the loop recurses
        // with 2 as the left side. That call returns 2 * 3 and a null operator, so this call joins
        // 1 + (2 * 3).
        while(comparePriority(currentOperator, nextOperator) == 2) {
            // 这里将右方表达式于其右方的运算符进行结合。
            Pair<Expression, BinaryOperator> parseResult = parseBinaryExpression(rightExpression, nextOperator, scanner);
            rightExpression = parseResult.first;
            nextOperator = parseResult.second;
        }

        Expression newExpression = joinBinaryExpression(leftExpression, currentOperator, rightExpression);

        return new Pair<>(newExpression, nextOperator);
    }

    @NonNull
    public static Expression parseFullExpression(StringScanner scanner) throws MissingOperandException, UnexpectedTokenException, ExpressionException, MissingVariableException {
        Pair<Expression, BinaryOperator> parseResult = parseBinaryExpression(null, null, scanner);
        if (parseResult.second != null)
            throw new AssertionError("When parse finish, the return binaryOperator should be null");
        // Text left after the final operand is reported as a missing operand.
        if (scanner.hasMore())
            throw new MissingOperandException(scanner);
        return parseResult.first;
    }
}
