/*
 * Loads and edits properties.yml in the plugin's data folder and holds the values the listeners
 * read. doConfig writes a default file with three sample classes when none exists, adds keys that
 * older files lack, then copies the flags into fields. checkProperty, setProperty and
 * removeProperty each reload the file from disk and recreate it through doConfig if it is gone.
 * The two writers then save the file and refresh the class list.
 */
package net.gb.chrizc.classsign;

import java.io.File;
import java.util.List;

import org.bukkit.util.config.Configuration;

public class CSProps {
	private final ClassSign plugin;
	/**
	 * Replaced by a freshly loaded object on every property call, so readers of this field see the
	 * latest saved state.
	 */
	Configuration file;
	Boolean versionCheck;
	Boolean emptyInventory;
	Boolean overwriteArmor;
	Boolean oneUseSigns;
	Boolean emptyWholeInventory;
	/**
	 * Key names under "classes"; numOfClasses is its size, and the listeners loop over both to
	 * check a sign's class name.
	 */
	List<String> classes;
	int numOfClasses;
	
	public CSProps(final ClassSign instance) {
		plugin = instance;
	}
	
	public void doConfig() {
		file = new Configuration(new File(plugin.getDataFolder(), "properties.yml"));
		file.load();
		
	    // Checked after load, so a missing file loads as empty and is then filled with defaults
	    // and saved.
	    if ((new File(plugin.getDataFolder(), "properties.yml")).exists()) {
	    	System.out.println("[ClassSign] Configuration file loaded!");
	    }
	    else {
	    	file.setProperty("classes.Knight.items", "267,320:5");
                file.setProperty("classes.Knight.armor", "306,307,308,309");
                file.setProperty("classes.Archer.items", "261,262:50,297:4");
                file.setProperty("classes.Archer.armor", "298,299,300,301");
                file.setProperty("classes.Chef.items", "39:10,40:10,281:10");
		file.setProperty("emptyInventory", false);
                file.setProperty("emptyWholeInventory", false);
		file.setProperty("overwriteArmor", true);
		file.setProperty("checkVersion", true);
                file.save();
                System.out.println("[ClassSign] Configuration file created with default values!");
	    }
	    
	    // Adds keys that a file written without them lacks, leaving values already present
	    // untouched.
	    if (file.getProperty("checkVersion") == null) {
	    	file.setProperty("checkVersion", true);
                file.save();
	  	}
	    
	    if (file.getProperty("emptyWholeInventory") == null) {
            file.setProperty("emptyWholeInventory", false);
            file.save();
	    }
	    emptyInventory = file.getBoolean("emptyInventory", false);
	    overwriteArmor = file.getBoolean("overwriteArmor", true);
	    versionCheck = file.getBoolean("checkVersion", true);
            emptyWholeInventory = file.getBoolean("emptyWholeInventory", false);
            readClasses();
	}
	
	// The class list the listeners check; setProperty and removeProperty refresh it when
	// commands edit the file.
	private void readClasses() {
            classes = file.getKeys("classes");
            numOfClasses = classes.size();
	}
	
	public boolean checkProperty(String property) {
		file = new Configuration(new File(plugin.getDataFolder(), "properties.yml"));
		file.load();
		
		// The file is loaded before this check; when it is missing, doConfig replaces file with
		// the default configuration.
		if (!(new File(plugin.getDataFolder(), "properties.yml")).exists()) {
			doConfig();
		}
		if (file.getProperty(property) == null) {
			return false;
		}
		else {
			return true;
		}
	}
	
	public boolean setProperty(String property, String value) {
		file = new Configuration(new File(plugin.getDataFolder(), "properties.yml"));
		file.load();
		
		if (!(new File(plugin.getDataFolder(), "properties.yml")).exists()) {
			doConfig();
		}
		
		file.setProperty(property, value);
		file.save();
		readClasses();
		
		// Returns true in every path; callers use it only to decide whether to send their
		// confirmation.
		return true;
	}
	
	public boolean removeProperty(String property) {
		file = new Configuration(new File(plugin.getDataFolder(), "properties.yml"));
		file.load();
		
		if (!(new File(plugin.getDataFolder(), "properties.yml")).exists()) {
			doConfig();
		}
		
		// Returns false without saving when the property is absent.
		if (file.getProperty(property) == null) {
			return false;
		}
		else {
			file.removeProperty(property);
			file.save();
			readClasses();
			return true;
			
		}
	}
}
