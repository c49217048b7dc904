/*
 * Lets scripts look up a choice's label by its value. Numeric and named access both compare the
 * key with each non-default option's value. They return the first matching label, or NOT_FOUND.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

final class OptionsScriptObject
	extends ScriptableObject
{
	private ScriptValueWrapper wrapped;
	
	OptionsScriptObject(ScriptValueWrapper wrapped)
	{
		this.wrapped = wrapped;
	}

	public final String getClassName()
	{
		return "Options";
	}
	
	@Override
	public final Object get(int index, Scriptable start)
	{
		// Turning the index into a string makes options[3] and options["3"] match alike.
		return get(""+index, start);
	}
	
	@Override
	public final Object get(String name, Scriptable start)
	{
		ChoiceOption [] optionList = this.wrapped.valueObject.getChoices();
		
		if (optionList == null)
			return NOT_FOUND;
		
		for (int index = 0; index < optionList.length; index++)
		{
			ChoiceOption option = optionList[index];
			
			if (option.defaultOption == false)
				if (this.wrapped.valueObject.equalsValue(option.value, name))
					return option.label;
		}
		
		return NOT_FOUND;
	}
}
