package com.soldario.aiCharts.Base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/** The chart properties. */
public final class ChartCustomAttribute<TValue> {

	/** All registered properties. */
	private static final ArrayList<ChartCustomAttribute<?>> g_properties = new ArrayList<ChartCustomAttribute<?>>();

	/** Next property index. */
	private static int g_index = 0;

	/** Property owner. */
	public final Class<?> Owner;

	/** Property default value. */
	public final TValue DefaultValue;

	/** property id. */
	protected final int Index;

	/** Returns name of property. */
	public final String Name;

	/** Property type */
	public final Class<TValue> Type;

	/**
	 * Create property with the next free index.
	 */
	protected ChartCustomAttribute(String name, Class<?> owner, Class<TValue> type, TValue defaultValue) {
		// Each instance takes the next value of a static counter that is never reset, so every
		// attribute created in the process has its own Index.
		this.Name = name;
		this.Owner = owner;
		this.DefaultValue = defaultValue;
		this.Type = type;
		this.Index = g_index++;
	}

	/**
	 * Register obtained property and associate it with specified owner.
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(String name, Class<?> owner, Class<TValue> type, TValue defaultValue) {
		validateName(name);

		// The duplicate check matches the exact, case-sensitive name and the identical owner
		// class, so the same name may be registered under another owner.
		for (ChartCustomAttribute<?> attr : g_properties) {
			if (attr.Name.equals(name) && attr.Owner == owner) {
				throw new InvalidParameterException("Attribute already presents");
			}
		}

		ChartCustomAttribute<TValue> newAttr = new ChartCustomAttribute<TValue>(name, owner, type, defaultValue);
		g_properties.add(newAttr);

		return newAttr;
	}

	/**
	 * Find property.
	 * 
	 * @param name
	 *            - property name.
	 */
	protected static ChartCustomAttribute<?> findAttribute(final String name) {
		// Unlike register, lookup ignores case and returns the first registered match from any
		// owner.
		for (ChartCustomAttribute<?> prop : g_properties) {
			if (prop.Name.equalsIgnoreCase(name)) {
				return prop;
			}
		}

		return null;
	}

	/**
	 * Find specific property.
	 * 
	 * @param owner
	 *            - property owner
	 * @param name
	 *            - property name.
	 */
	protected static ChartCustomAttribute<?> findAttribute(final Class<?> owner, final String name) {
		for (ChartCustomAttribute<?> prop : g_properties) {
			if (prop.Owner == owner && prop.Name.equalsIgnoreCase(name)) {
				return prop;
			}
		}

		return null;
	}

	private static void validateName(String name) {
		// Only the plain space character is rejected; tabs and other whitespace pass. A null name
		// throws NullPointerException here.
		char[] chars = name.toCharArray();
		for (char c : chars) {
			if (c == ' ') {
				throw new InvalidParameterException("name");
			}
		}
	}

	/**
	 * Parse string representation to value.
	 * 
	 * @param value
	 *            - char sequence that will be parsed to value.
	 */
	@SuppressWarnings("unchecked")
	protected TValue parse(String value) {
		try {
			// The value type needs a public static valueOf(String), as Integer and Boolean have;
			// any reflection failure is printed and null is returned.
			Method valueOfMethod = Type.getMethod("valueOf", new Class[] { String.class });
			try {
				return (TValue) valueOfMethod.invoke(null, value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Index is distinct for each instance, so distinct attributes never share a hash code.
		return this.Index;
	}
}
