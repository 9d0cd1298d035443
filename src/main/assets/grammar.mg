{"main":[],"param":[]}
