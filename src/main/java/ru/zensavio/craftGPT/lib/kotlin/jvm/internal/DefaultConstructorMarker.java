package ru.zensavio.craftGPT.lib.kotlin.jvm.internal;

/**
 * This marker class is needed to separate the last specialized constructor from other non-specialized constructors:
 * Foo(String) - non-specialized.
 * Foo(String, DefaultConstructorMarker) - last specialized.
 * Obviously it is impossible to invoke Foo(String) constructor from source code,
 * Foo(String, X) for any X isn't last specialized constructor.
 */
public final class DefaultConstructorMarker
{
	/**
	 * Private, so no instance can be made; only the type is used, to mark a constructor signature.
	 */
	private DefaultConstructorMarker()
	{
	}
}
